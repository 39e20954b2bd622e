/*
 * Builds one EnableEffectiveListGetNotify from the message elements after the first. Each element
 * contributes a master ID plus up to six spirit ID and rate pairs. An event is added even when no
 * element qualifies, in which case both lists are empty.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.EnableEffectiveListGetNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.ArrayList;
import java.util.List;

public class EELGETBuilder extends NotifyBuilder{

	@Override
	public String getCommand() {
		return "EELGET";
	}

	@Override
	public void addEvents(List<NotifyEvent> events, int requestaid,
			int requestuid, String[] subCommand, String[] message){

		List<Long> effectiveMasters = new ArrayList<Long>();
		List<SpiritAdjustRate> adjustRates = new ArrayList<SpiritAdjustRate>();

		// The first element is never parsed.
		if( 1 < message.length ){
			for(int i = 1; i < message.length; i++ ){
			    String[] params = message[i].split(",");
			    // An element needs at least 13 comma fields: the master ID at index 0, then six
			    // pairs at indices 1 to 12. Shorter elements are skipped whole.
			    if( 12 < params.length ){
			        effectiveMasters.add(Long.parseLong(params[0]));
			        // index is advanced before each read, so pair j takes its spirit ID at 2j+1
			        // and its rate at 2j+2.
			        int index = 0;
			        for(int j=0;j < 6; j++){
			            index++;
			            long spId = Long.parseLong(params[index]);
			            index++;
			            int rate = Integer.parseInt(params[index]);
			            // Pairs whose spirit ID is 0 or less are dropped. For example,
			            // "900,5,120,0,0,..." gives master 900 and the single rate (5, 120).
			            if(0 < spId){
			            	SpiritAdjustRate adjustRate = new SpiritAdjustRate(spId, rate);
			            	adjustRates.add(adjustRate);
                        }
			        }
			    }
			}
		}

		events.add(new EnableEffectiveListGetNotify(effectiveMasters, adjustRates));
	}

	/**
	 * Holds one spirit ID and its rate. As a non-static inner class, each instance is tied to an
	 * enclosing EELGETBuilder.
	 */
	public class SpiritAdjustRate{
        long spId;
        int rate;

        public SpiritAdjustRate(long spId, int rate){
            this.spId = spId;
            this.rate = rate;
        }

        public int getRate(){
        	return this.rate;
        }

        public long getSpId(){
        	return this.spId;
        }
    }
}
