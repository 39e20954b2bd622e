/*
 * Sends the local player's accept or reject answer to a received friend request and blocks until
 * the server replies. If the reply is OK, the result code decides whether a fixed information
 * dialog appears. ALLOW and any result not listed show nothing. A non-OK response shows a generic
 * failure dialog, and every dialog callback takes no action on close.
 */
package com.veldevo.deathland.character.friend;

import com.veldevo.deathland.online.apcommands.friend.FriendAnswerAPCommand;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;

/**
 * フレンド情報のリクエスト（リクエスト受信に対する返答形式のみ）を管理するクラスです
 */
public class FriendRequestManager {
    
    /**
     *   フレンド要求への返答をサーバに送信し、返答受信まで待機します
     *   <br>
     *   承認以外の結果、または通信失敗の場合に結果をダイアログに出力
	 * @param type 承認するか拒否するかの返答
	 * @param reqId 返答の通知先キャラクターID
	 * @param name 通知先のフレンドリクエストを送った送り主の名前
     */
    public static void answer(FriendAnswerAPCommand.AnswerType type, long reqId,final String name)  {
        // type and reqId go into the command; name is used only in the withdrawn-request message.
        final FriendAnswerAPCommand command = new FriendAnswerAPCommand(type, reqId);

        // The blocking send runs on the calling thread before any dialog is shown.
        if (command != null) 
        {
            // 通信
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

            // 応答無い場合はエラーダイアログを表示
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK)
            {
                // 正常に通信が成功した場合
                if (command.getResult() == FriendAnswerAPCommand.FriendAnswerResult.ALLOW) 
                {
                    // 承認時は表示なし
                }
                else if (command.getResult() == FriendAnswerAPCommand.FriendAnswerResult.FULL_REGISTRANT_OWN) 
                {
                    // 自分のフレンド数が上限に達している
                    StandardDialogDisplayer.get().showInformationDialog("フレンドリストに空きがないため、$これ以上フレンドを増やすことが$できません。",true, new DialogResult() 
                    {
                        // Closing the dialog takes no action whatever the result.
                        @Override
                        public void onDialogClosed(DIALOG_RESULT result) 
                        {
                            if (result == DIALOG_RESULT.DIALOG_OK)
                            {
                            }                                
                        }
                    });
                }
                else if (command.getResult() == FriendAnswerAPCommand.FriendAnswerResult.FULL_REGISTRANT_OPP) 
                {
                    // 相手のフレンド数が上限に達している
                    StandardDialogDisplayer.get().showInformationDialog("相手のフレンドリストに空きがな$いため、これ以上フレンドを増や$すことができません。",true, new DialogResult() 
                    {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT result) 
                        {
                            if (result == DIALOG_RESULT.DIALOG_OK)
                            {
                            }                                
                        }
                    });
                }
                else if (command.getResult() == FriendAnswerAPCommand.FriendAnswerResult.NOT_APPLICATION_BEING_RECEIVED) 
                {
                    // フレンド申請が取り消されている
                    StandardDialogDisplayer.get().showInformationDialog("現在、"+name+"さんからのフレンド申請が$取り消されたため、キャンセルしました。",true, new DialogResult() 
                    {
                        // Embeds the requester's name passed by the caller.
                        @Override
                        public void onDialogClosed(DIALOG_RESULT result) 
                        {
                            if(result == DIALOG_RESULT.DIALOG_OK)
                            {
                            }                                
                        }
                    });
                }
                else if (command.getResult() == FriendAnswerAPCommand.FriendAnswerResult.DUPLICATION_REGISTER)
                {
                    // フレンド登録済
                    StandardDialogDisplayer.get().showInformationDialog("既に登録済みのため$登録できません。",true, new DialogResult() 
                    {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT result) 
                        {
                            if(result == DIALOG_RESULT.DIALOG_OK)
                            {
                            }                                
                        }
                    });
                }
            }
            else
            {
                // ネットワークエラー
                StandardDialogDisplayer.get().showInformationDialog("フレンド登録に失敗しました。",true, new DialogResult() 
                {
                    // Reached for any response type other than OK.
                    @Override
                    public void onDialogClosed(DIALOG_RESULT result) 
                    {
                        if (result == DIALOG_RESULT.DIALOG_OK)
                        {
                        }                                
                    }
                });
            }
        }
	}

}
