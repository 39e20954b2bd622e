/*
 * Kinds of loader, matched with character id to detect duplicate reservations.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

public enum LoaderType {
    None, // none
    Login, // ログインから送られるダウンロード系の処理
    OneLayerMesh, // 送られてきた装備を一枚レアで装着
    Weapon, // 改造された銃の生成
    Armor,
    Enemy,
}
