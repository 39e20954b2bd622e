/*
 * Parses a "UPRC" message whose first element holds a '$'-separated response, and adds one
 * UpdateReceiptNotify. The first section is comma fields that start with an error code. A zero
 * code is followed by three long values. The second section is kept whole as the receipt ids. An
 * optional third section lists '!'-separated item records of three comma fields each. A non-zero
 * code produces the error-only notify. addEvents logs every message and then delegates to
 * parseResponse, logging an error if it returns false.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UpdateReceiptNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UPRCBuilder extends NotifyBuilder {

    /**
     * Tag used for every log line this builder writes.
     */
    private final String CLASS_TAG = UPRCBuilder.class.getSimpleName();

    @Override
    public String getCommand() {
        return "UPRC";
    }

    @Override
    public void addEvents(List<NotifyEvent> events, int aid, int uid, String[] subCommands, String[] messages) {
        for(int i = 0 ; i < messages.length ; i++){
            if(LogUtil.isEnable()){
                LogUtil.logi(CLASS_TAG, "messages["+i+"]="+messages[i]);
            }
        }
        // Only messages[0] is parsed; any further messages are only logged.
        if(!parseResponse(messages[0], events)){
            if(LogUtil.isEnable()){
                LogUtil.loge(CLASS_TAG, "addEvents/error");
            }
        }
    }

    /**
     * Parses a UPRC response and adds the resulting notify to events.
     * @return false if the response could not be parsed
     */
    private boolean parseResponse(String response, List<NotifyEvent> events){
        // The dollar sign is escaped because split takes a regex. Example:
        // "0,10,20,30$5,6$1,100,2!3,200,1" splits into three sections.
        String[] splitResult = response.split("\\$");
        String[] resultInfo = null;
        String[] result = null;
        int errorCode = 0;

        if(splitResult == null || splitResult.length <= 0){
            if(LogUtil.isEnable()){
                LogUtil.loge(CLASS_TAG, "parseResponse/error");
            }
            return false;
        }

        resultInfo = splitResult[0].split(",");
        if(resultInfo == null || resultInfo.length <= 0){
            if(LogUtil.isEnable()){
                LogUtil.loge(CLASS_TAG, "parseResponse/error");
            }
            return false;
        }

        // A non-numeric code throws NumberFormatException, which neither this method nor addEvents
        // catches.
        errorCode = Integer.parseInt(resultInfo[0]);
        if(errorCode == 0){
            long COINs = 0;
            long pointVal = 0;
            long money = 0;
            // "-1" is the receipt id kept when the response has no second section.
            String receiptIds = "-1";
            ArrayList<Integer> delItemGroups = null;
            ArrayList<Long> delInventoryIds = null;
            ArrayList<Integer> useItemNumbers = null;

            // With a receipt section present, the three balances come from resultInfo[1] to
            // resultInfo[3], so a zero code needs at least four comma fields.
            if(splitResult.length > 1){
                COINs = Long.parseLong(resultInfo[1]);
                pointVal = Long.parseLong(resultInfo[2]);
                money = Long.parseLong(resultInfo[3]);
                receiptIds = splitResult[1];

                delItemGroups = new ArrayList<Integer>();
                delInventoryIds = new ArrayList<Long>();
                useItemNumbers = new ArrayList<Integer>();

                // Example: the section "1,100,2!3,200,1" gives delItemGroups [1,3],
                // delInventoryIds [100,200] and useItemNumbers [2,1]. The three lists stay
                // index-aligned, one entry per record.
                if(splitResult.length >= 3){
                    result = splitResult[2].split("!");
                    for(String info : result){
                        String[] detail = info.split(",");
                        delItemGroups.add(Integer.parseInt(detail[0]));
                        delInventoryIds.add(Long.parseLong(detail[1]));
                        useItemNumbers.add(Integer.parseInt(detail[2]));
                    }
                } else{
                    // Without an item section the lists are set back to null, so the notify
                    // receives null rather than empty lists.
                    delItemGroups = null;
                    delInventoryIds = null;
                    useItemNumbers = null;
                }

                events.add(new UpdateReceiptNotify(errorCode, COINs, pointVal, money, receiptIds, delItemGroups, delInventoryIds, useItemNumbers));

            } else{
                if(LogUtil.isEnable()){
                    LogUtil.loge(CLASS_TAG, "parseResponse/error: no receipt id! setting -1");
                }

                // Same balances as above, but the receipt id stays "-1" and the three lists stay
                // null.
                events.add(new UpdateReceiptNotify(errorCode, Long.parseLong(resultInfo[1]), Long.parseLong(resultInfo[2]), Long.parseLong(resultInfo[3]), receiptIds, delItemGroups, delInventoryIds, useItemNumbers));
            }

        } else{
            // For a non-zero code the raw code text is passed along with the parsed value.
            events.add(new UpdateReceiptNotify(errorCode, resultInfo[0]));
        }

        // Reached once a notify has been added. False is returned only from the two early section
        // checks.
        return true;
    }

}
