/*
 * Holds the details of one displayed push notification: ids, title, content, display time, the
 * click action and its target activity, plus an optional custom type. Fields are filled through
 * the setters or the full constructor. The custom type is set separately by parseCustomType from
 * the message's custom JSON content.
 */
package com.qq.xgpush.message;

import org.json.JSONObject;

public class NotificationInfo {

	//id
    private Integer notifyId;
    //消息id
    private Long msgId;
    //标题
    private String title;
    //内容
    private String content;
    //时间
    private String time;
    //事件对应的活动名
    private String activity;
    //事件type
    private int actionType;
    
    /**
     * Stays null until parseCustomType reads a "type" key; getCustomType reports this unset state
     * as -1.
     */
    private Integer customType = null;
    
    public NotificationInfo() {}

    public NotificationInfo(Integer notifyId, Long msgId, String title,
			String content, String activity, int actionType, String time, Integer customType) {
		this.msgId = msgId;
		this.notifyId = notifyId;
		this.title = title;
		this.content = content;
		this.activity = activity;
		this.actionType = actionType;
		this.time = time;
		this.customType = customType;
	}
    
	public Integer getCustomType() {
		return customType == null ? -1: customType;
	}

	public Integer getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Expects JSON such as {"type":3}, which sets customType to 3. Bad JSON, or a missing or
	 * unconvertible "type", throws inside the try and leaves customType as it was.
	 */
	public void parseCustomType(String customContent) {
    	try {
    		JSONObject obj = new JSONObject(customContent);
    		this.customType = obj.getInt("type");
    	}
        catch (Exception e) {
        }
	}
}
