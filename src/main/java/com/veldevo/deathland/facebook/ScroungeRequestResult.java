/*
 * Picker callback for scrounge requests. onSelected stores the chosen user ids, and onRequestSend
 * registers a successful request id with them through the platform FacebookUtil. Whichever call
 * ends the flow then either clears the overdose active-point decrease or ends the Facebook
 * process, as m_clearActivePoint chooses.
 */
package com.veldevo.deathland.facebook;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.utils.LogUtil;

public class ScroungeRequestResult implements FacebookPickerDoneResult {

	String m_senduserId = "";

	boolean m_clearActivePoint = true;

	ScroungeRequestResult(){
		m_clearActivePoint = true;
	}

	ScroungeRequestResult(boolean clearActivePoint){
		m_clearActivePoint = clearActivePoint;
	}

	/** 友だち選択 */
	@Override
	public void onSelected(String users) {
		// キャンセルした場合は終了
		if(users.isEmpty()){
			if(m_clearActivePoint){
				OverdoseManager.get().clearActivePointDecreased();
			}else{
				PlatformFactory.get().getFacebookUtil().endFacebookProcess();
			}
			return;
		}
		m_senduserId = users;
	}

	/** リクエストを送ったときの処理 */
	@Override
	public void onRequestSend(boolean succsess, String requestId) {
		// m_senduserId holds whatever onSelected last stored, which stays empty if it never
		// received users.
		if(succsess && !requestId.isEmpty()){
			PlatformFactory.get().getFacebookUtil().sendDeathlandScroungeRegist(requestId, m_senduserId);
			if(LogUtil.isEnable())LogUtil.logi("FacebookUtil", "scrounge request_id = "+requestId);
		}

		if(m_clearActivePoint){
			OverdoseManager.get().clearActivePointDecreased();
		}else{
			PlatformFactory.get().getFacebookUtil().endFacebookProcess();
		}
	}


}
