/*
 * Dispatches a "UPCH" notify on its first subcommand and adds slot, spirit, overdose, rescue or
 * inventory-expansion events. Each branch parses its message entries with split, indexOf or
 * StringScanner. Some branches check the entry count and log an error instead of adding an event.
 * The RECOD, RECSP and EXHEI branches index the entries directly, so short input throws. An
 * unknown title or a missing subcommand only logs, when logging is enabled.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.AddInventoryAndSpiritByItemNotify;
import com.veldevo.deathland.online.notify.event.EquipSpiritChangeNotify;
import com.veldevo.deathland.online.notify.event.OverdoseChangeNotify;
import com.veldevo.deathland.online.notify.event.OverdoseCoefficientChangedNotify;
import com.veldevo.deathland.online.notify.event.OverdoseUpdateNotify;
import com.veldevo.deathland.online.notify.event.RescueSpiritNotify;
import com.veldevo.deathland.online.notify.event.SlotChangeNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.List;

public class UPCHBuilder extends NotifyBuilder  {
    public UPCHBuilder()
    {
    }
    
    @Override
    public String getCommand() {
        return "UPCH";
    }

    @Override
    public void addEvents(List<NotifyEvent> notifies, int aid, int uid,
            String[] subCommands, String[] messages) {
        // UPCH notify スロット変更
        if (subCommands.length >= 1)
        {
            String title = subCommands[0];
            if (title.equals("EQWP"))       
            // EQWP = 武器スロット変更
            {                            
                // UPCH&vvvv,PlayerID$wwww,SlotNumber
                if (messages.length >= 2) {                            
                    String plStr = messages[0];
                    String slotStr = messages[1];
                    
                    // Only the text before the first comma is parsed as the player id, so "7,x"
                    // gives 7. An entry without a comma makes indexOf return -1, and substring
                    // then throws.
                    int playerID = Integer.parseInt(plStr.substring(0, plStr.indexOf(',')));
                    int slotNumber = Integer.parseInt(slotStr);
                    
                    notifies.add(new SlotChangeNotify(playerID, slotNumber));
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "Error on UPCH#EQWP: at least 2 Strings needed after '&' split");
                    }
                }
            }
            else if (title.equals("EQSP"))       
            // EQSP = 魂変更
            {                            
                // UPCH&vvvv,PlayerID$SpiritNumber$0,CurrentHP,MaxHP
                if (messages.length >= 3) {                            
                    String plStr = messages[0];
                    String spilitStr = messages[1];
                    String hpStr = messages[2];
                    
                    // This uses the same first-comma rule as EQWP for the player id.
                    int playerID = Integer.parseInt(plStr.substring(0, plStr.indexOf(',')));
                    int spiritNumber = Integer.parseInt(spilitStr);
                    StringScanner scanner = new StringScanner(hpStr, 0, ',');
                    // The leading value of the third entry acts as a status. Only 0 leads on to
                    // reading the current HP and the maximum HP and adding the event. For example,
                    // "0,80,100" gives hp 80 and hpMax 100.
                    if (scanner.nextInt() == 0) {
                        int hp = scanner.nextInt();
                        int hpMax = scanner.nextInt();
                        notifies.add(new EquipSpiritChangeNotify(playerID, spiritNumber, hp, hpMax));
                    } else {
                        if (LogUtil.isEnable()) {
                            LogUtil.loge(getClass().getSimpleName(), "Error on UPCH#EQSP: " + scanner.nextInt());
                        }
                    }
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "Error on UPCH#EQSP: at least 3 Strings needed after '&' split");
                    }
                }
            }
            else if (title.equals("OVD"))        
            // OVD = オーバードーズ変更通知
            {
                // UPCH&vvvv,PlayerID,CharacterID$wwww
                if (messages.length >= 2) {
                    // The first entry supplies the player id and then the character id, in that
                    // order. The second entry is the elapsed time, as a plain integer.
                    StringScanner plScanner = new StringScanner(messages[0], 0, ',');
                    int elapsedTime = Integer.parseInt(messages[1]);
                    
                    int playerID = plScanner.nextInt();
                    long characterID = plScanner.nextLong();
                    
                    notifies.add(new OverdoseChangeNotify(playerID, characterID, elapsedTime));
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(getClass().getSimpleName(), "Error on UPCH#OVD: at least 2 Strings needed after '&' split");
                    }
                }
            } else if (title.equals("OVDM")) {
                // OVDM は何もしない
            } 
            else if (title.equals("RECOD"))        
            // RECOD = オーバードーズ更新通知
            {
                // No length check is made here, so a missing or non-numeric messages[0] throws.
                notifies.add(new OverdoseUpdateNotify(Integer.parseInt(messages[0])));
            }
            else if (title.equals("RECSP"))        // RECSP = 魂救助通知
            {                            // word = MMOID$魂ID以下
                // Only the first comma field of messages[0] is used, as the first constructor
                // argument.
                String[] elems = messages[0].split(",");
                // subElems[0] is the spirit number. subElems[1] through subElems[6] must each be
                // an "id,status" pair, so fewer than seven '$' parts throws
                // ArrayIndexOutOfBoundsException.
                String[] subElems = messages[1].split("\\$");
                long[] ids = new long[6];
                int[] statuses = new int[6];
                for (int i = 0; i < 6; i++) {
                    // Slot i is filled from subElems[i+1]. For example, "4$10,1$11,0$..." gives
                    // ids[0]=10 with statuses[0]=1, and ids[1]=11 with statuses[1]=0.
                    String[] wk = subElems[i+1].split(",");
                    ids[i] = Long.parseLong(wk[0]);
                    statuses[i] = Integer.parseInt(wk[1]);
                }
                notifies.add(new RescueSpiritNotify(Integer.parseInt(elems[0]), Integer.parseInt(subElems[0]), ids, statuses));
            } 
            else if (title.equals("CTRLOD"))       // CTRLOD = オーバードーズリフ係数変更
            {
                // UPCH&PlayerID$CharacterID＜込み＞,Coefficient,Star,RecoveryTime
                // UPCH&11$0,0.0,0,0
                String[] users = messages[0].split(",");
                String[] odinfo = messages[1].split(",");
                // This needs at least two user fields and three overdose fields. For example,
                // {"11,5", "1.5,3,60"} gives player 11, character 5, a coefficient of 1.5, star 3
                // and a recovery time of 60. Extra fields are ignored.
                if(users.length >=2 && odinfo.length>=3){
                    int playerID = Integer.parseInt(users[0]);
                    long characterID = Long.parseLong(users[1]);
                    float coefficient = Float.parseFloat(odinfo[0]);
                    int star = Integer.parseInt(odinfo[1]);
                    int recoveryTime = Integer.parseInt(odinfo[2]);
                    
                    if (LogUtil.isEnable())
                        LogUtil.logi("UPCHBuilder", "UPCH#CTRLOD# mmoId="+playerID+", characterId="+characterID
                                +", coefficient="+coefficient+", star="+star +", recoveryTime="+recoveryTime);
                    
                    notifies.add(new OverdoseCoefficientChangedNotify(playerID, characterID, coefficient, star, recoveryTime));
                }else
                {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge("UPCHBuilder", "UPCH#CTRLOD# error. parameter is not enough.");
                    }
                }
            }
            else if (title.equals("EXHEI"))      // EXHEI = アイテムによるインベントリ・魂枠の追加
            {
                String[] users = messages[0].split(",");
                // users[0] and users[1] become the two constructor arguments. A single-field entry
                // throws ArrayIndexOutOfBoundsException.
                notifies.add(new AddInventoryAndSpiritByItemNotify(Integer.parseInt(users[0]), Integer.parseInt(users[1])));
            }
            else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "UPCH# WITH UNKOWN SUBCOMMAND");
                }
            }
        }
        else {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "UPCH# WITH NO SUBCOMMAND");
            }
        }
    }
}
