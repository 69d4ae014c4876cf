/*
 * Mutable record for one scheduled alarm: its event, note and content texts, period, trigger time
 * and state, plus display and repeat fields. The constructor fills only the alarm texts, period,
 * time and state. The group id, sid, ids, title, description, Chinese event text and repeat fields
 * keep their defaults until they are set.
 */
package com.zenritec.chatui.function.schedule;

public class ScheduleInfo {
    long groupId;
    private int id;
    /**
     * offerTime is stored as mAlarmTime, and period as mAlarmPeriod.
     */
    public ScheduleInfo(String alarmEvent,String alarmNote,String alarmContent,long period,String tts,long offerTime,int id,int state,int isDefault){
        mAlarmEvent=alarmEvent;
        mAlarmNote=alarmNote;
        mAlarmContent=alarmContent;
        mAlarmPeriod=period;
        mAlarmTime=offerTime;
        this.state=state;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Package-private with only a getter, so it stays null unless code in this package assigns it
     * directly.
     */
    String sid;
    /**
     * The text fields start as empty strings rather than null, so their getters return "" until
     * set.
     */
    public String mAlarmEvent = "";
    public String mAlarmNote = "";
    public String mAlarmContent = "";
    public long  mAlarmPeriod;
    public long mAlarmTime;
    public int state;
    private String title="";
    private String description="";
    private String eventCN="";
    /**
     * isRepeat and repeatStr are set separately, and nothing here keeps them consistent.
     */
    boolean isRepeat=false;
    String repeatStr="";

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    String ids="";
    public String getRepeatStr() {
        return repeatStr;
    }

    public void setRepeatStr(String repeatStr) {
        this.repeatStr = repeatStr;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    /**
     * groupId defaults to 0 because the constructor never sets it.
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getmAlarmEvent() {
        return mAlarmEvent;
    }

    public void setmAlarmEvent(String mAlarmEvent) {
        this.mAlarmEvent = mAlarmEvent;
    }

    public String getmAlarmNote() {
        return mAlarmNote;
    }

    public void setmAlarmNote(String mAlarmNote) {
        this.mAlarmNote = mAlarmNote;
    }

    /**
     * There is no setter, so after construction mAlarmContent changes only through the public
     * field.
     */
    public String getmAlarmContent() {
        return mAlarmContent;
    }

    public long getmAlarmPeriod() {
        return mAlarmPeriod;
    }

    public void setmAlarmPeriod(long mAlarmPeriod) {
        this.mAlarmPeriod = mAlarmPeriod;
    }

    public long getmAlarmTime() {
        return mAlarmTime;
    }

    public void setmAlarmTime(long mAlarmTime) {
        this.mAlarmTime = mAlarmTime;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventCN() {
        return eventCN;
    }

    public void setEventCN(String eventCN) {
        this.eventCN = eventCN;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
