/*
 * Holds one app request's fields as strings plus its type, built either empty or from a request
 * JSON object. The JSON constructor resets every field to defaults, then reads the id, sender,
 * message and data. It then parses data as its own JSON and maps that object's type entry through
 * AppRequestType. Title and sendToId are only ever set through setters.
 */
package com.veldevo.deathland.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestData {
	private String request_id;
    private String fromId;
    private String fromName;
    private String title;
    private String sendToId;
    private String message;
    private String data;
    private AppRequestType requestType;
	
    private JSONObject jsonData;

    public static Context getNullContext(){
        return null;
    }
    
	public AppRequestData(){
		reset();
	}
    
	public AppRequestData(JSONObject user){
		// Resetting first matters because the first JSONException ends the block, so a missing key
		// leaves that field and every later one at its default.
		reset();
		
		jsonData = user;
		
    	try{
	        // The from object is read before any field is assigned, so without it every field
	        // stays at its default while jsonData still holds the input.
	        JSONObject from = jsonData.getJSONObject("from");
	        request_id = jsonData.getString("id");
	    	fromId = from.getString("id");
	    	fromName = from.getString("name");
	    	message = jsonData.getString("message");
	    	data = jsonData.getString("data");
			
	    	if(data!=null){
	    		// If data is not valid JSON or lacks a type key, requestType stays UNKNOWN, and
	    		// the fields read earlier keep their values.
	    		JSONObject tmpObject = new JSONObject(data);
	    		String value = tmpObject.getString(FBJsonTag.TYPE);
	    		requestType = AppRequestType.findByValue(value);
	    	}
	    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void reset(){
        request_id = "";
    	fromId = "";
    	fromName = "";
    	title = "";
        sendToId = "";
        message = "";
        data = "";
        requestType = AppRequestType.UNKNOWN;
        
        jsonData = null;
	}
	

	public String getRequest_id() {
		return request_id;
	}

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendToId() {
		return sendToId;
	}

	public void setSendToId(String sendToId) {
		this.sendToId = sendToId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public JSONObject getJsonData() {
		return jsonData;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	public AppRequestType getRequestType() {
		return requestType;
	}

}
