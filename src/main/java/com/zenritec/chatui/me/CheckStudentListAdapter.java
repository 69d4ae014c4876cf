/*
 * Builds one of four row layouts for each ConversationInfo, chosen by its chatType, and attaches a
 * VoicePlayClickListener to each row's content area for the URL that type carries. While
 * rendering, it remembers the first row it handles and the first student row (chatType 0 or 1) in
 * public top fields. CheckStudentListActivity reads those fields to start order or only-student
 * playback. Reply taps on unanswered rows go back to the activity through toReply.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.view.CircleView;

import java.util.List;
import java.util.Map;

public class CheckStudentListAdapter extends BaseAdapter
{
    private Context context;
    private List<ConversationInfo> list;
    /**
     * These four values are the chatType codes and also the view type ids. They must stay within 0
     * to 3 to match getViewTypeCount.
     */
    private final static int chat_from_not_reply = 1;
    private final static int chat_from_replied = 0;
    private final static int chat_from_mine = 2;
    private final static int chat_from_resource = 3;
    private toReply reply;
    /**
     * Static, so one value is shared by every adapter instance and survives the activity.
     * CheckStudentListActivity sets 0, 1 or 2 and resets it to 0 in onDestroy.
     */
    public static int playType = 0;
    /**
     * Play icon of the first row passed through handlerMessage; order play starts from it.
     */
    public ImageView topVoicePlayAll;
    private String from;
    private String name;
    private Map<Integer, String> map;
    /**
     * These four describe whichever top row was recorded last. The first student row overwrites
     * what the first row set, so they may not match topVoicePlayAll.
     */
    public int topChatType;
    public String topPlayURL;
    public int topPosition;
    public List<ConversationInfo> topList;
    /**
     * Never reset, so each top reference is set once per adapter, by the first row of that kind
     * that gets rendered.
     */
    private boolean isHaveTopAll = false;
    private boolean isHaveTopLeft = false;
    /**
     * Play icon of the first rendered row of chatType 0 or 1; only-student playback starts from
     * it.
     */
    public ImageView topVoicePlayLeft;
    private boolean belongToMe = true;

    public CheckStudentListAdapter(List<ConversationInfo> list, Context context, toReply reply, String from, String name, Map<Integer, String> map, boolean belongToMe)
    {
        this.list = list;
        this.context = context;
        this.reply = reply;
        this.from = from;
        this.name = name;
        this.map = map;
        this.belongToMe = belongToMe;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolderLeftNotReply holderLeftNotReply = null;
        ViewHolderLeftReplied holderLeftReplied = null;
        ViewHolderRight holderRight = null;
        ViewHolderRightText holderRightText = null;
        // ListView only hands back a convertView that was built for the same view type, so the tag
        // cast in the else branch matches the holder created for that type.
        int type = getItemViewType(position);

        if (convertView == null)
            {
                switch (type)
                {
                    case chat_from_replied:
                        holderLeftReplied = new ViewHolderLeftReplied();
                        // Each type inflates its own layout and caches its child views in a holder
                        // stored as the view's tag, so later rebinding skips findViewById.
                        convertView = LayoutInflater.from(context).inflate(R.layout.conversation_left_replied, null);
                        holderLeftReplied.icon = (CircleView) convertView.findViewById(R.id.icon);
                        holderLeftReplied.userName = (TextView) convertView.findViewById(R.id.username);
                        holderLeftReplied.voicePlay = (ImageView) convertView.findViewById(R.id.vioce_play);
                        holderLeftReplied.time = (TextView) convertView.findViewById(R.id.time);
                        holderLeftReplied.content = (RelativeLayout) convertView.findViewById(R.id.fl_content);
                        convertView.setTag(holderLeftReplied);
                        break;
                    case chat_from_not_reply:
                        holderLeftNotReply = new ViewHolderLeftNotReply();
                        convertView = LayoutInflater.from(context).inflate(R.layout.conversation_left_not_reply, null);
                        holderLeftNotReply.icon = (CircleView) convertView.findViewById(R.id.icon);
                        holderLeftNotReply.userName = (TextView) convertView.findViewById(R.id.username);
                        holderLeftNotReply.voicePlay = (ImageView) convertView.findViewById(R.id.vioce_play);
                        holderLeftNotReply.time = (TextView) convertView.findViewById(R.id.time);
                        holderLeftNotReply.reply = (TextView) convertView.findViewById(R.id.reply);
                        holderLeftNotReply.content = (RelativeLayout) convertView.findViewById(R.id.fl_content);
                        convertView.setTag(holderLeftNotReply);
                        break;

                    case chat_from_mine:
                        holderRight = new ViewHolderRight();
                        convertView = LayoutInflater.from(context).inflate(R.layout.conversation_right, null);
                        holderRight.icon = (CircleView) convertView.findViewById(R.id.icon);
                        holderRight.userName = (TextView) convertView.findViewById(R.id.username);
                        holderRight.voicePlay = (ImageView) convertView.findViewById(R.id.vioce_play);
                        holderRight.time = (TextView) convertView.findViewById(R.id.time);
                        holderRight.content = (RelativeLayout) convertView.findViewById(R.id.fl_content);
                        convertView.setTag(holderRight);
                        break;
                    case chat_from_resource:
                        holderRightText = new ViewHolderRightText();
                        convertView = LayoutInflater.from(context).inflate(R.layout.conversation_right_text, null);
                        holderRightText.icon = (CircleView) convertView.findViewById(R.id.icon);
                        holderRightText.content = (RelativeLayout) convertView.findViewById(R.id.fl_content);
                        holderRightText.type = (TextView) convertView.findViewById(R.id.type);
                        holderRightText.voicePlay = (ImageView) convertView.findViewById(R.id.vioce_play);
                        convertView.setTag(holderRightText);
                        break;


                }
            }
        else
            {
                switch (type)
                {
                    case chat_from_replied:
                        holderLeftReplied = (ViewHolderLeftReplied) convertView.getTag();
                        break;
                    case chat_from_not_reply:
                        holderLeftNotReply = (ViewHolderLeftNotReply) convertView.getTag();
                        break;
                    case chat_from_mine:
                        holderRight = (ViewHolderRight) convertView.getTag();
                        break;
                    case chat_from_resource:
                        holderRightText = (ViewHolderRightText) convertView.getTag();
                        break;

                }
            }

        // Binding runs for new and recycled views alike. Every value that can differ between rows
        // is set again here.
        switch (type)
        {
            case chat_from_replied:
                handlerMessage(holderLeftReplied.content, holderLeftReplied.voicePlay, list.get(position), position);
                holderLeftReplied.userName.setText(name);
                break;
            case chat_from_not_reply:
                // The reply button shows only when the viewer owns the list and is not a student.
                // Its listener is set either way.
                if (belongToMe && !from.equals("student"))
                    {
                        holderLeftNotReply.reply.setVisibility(View.VISIBLE);
                    }
                else
                    {
                        holderLeftNotReply.reply.setVisibility(View.GONE);
                    }
                holderLeftNotReply.userName.setText(name);
                handlerMessage(holderLeftNotReply.content, holderLeftNotReply.voicePlay, list.get(position), position);
                holderLeftNotReply.reply.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // position is final, so the tap reports the row this view was last bound
                        // to.
                        reply.clickPosition(position);
                    }
                });
                break;
            case chat_from_mine:
                handlerMessage(holderRight.content, holderRight.voicePlay, list.get(position), position);
                break;
            case chat_from_resource:
                // Only resource rows of script type 102 show a play icon; handlerMessage makes
                // only those rows clickable too.
                if (list.get(position).getClassScriptTypeId() == 102)
                    {
                        holderRightText.voicePlay.setVisibility(View.VISIBLE);
                    }
                else
                    {
                        holderRightText.voicePlay.setVisibility(View.GONE);
                    }
                // The label for the row's script type id comes from the map the activity passed
                // in.
                holderRightText.type.setText(map.get(list.get(position).getClassScriptTypeId()));
                handlerMessage(holderRightText.content, holderRightText.voicePlay, list.get(position), position);
                break;

        }
        return convertView;
    }



    /**
     * The view type is the row's chatType itself, so a chatType outside 0 to 3 would not fit the 4
     * types declared in getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position)
    {
        ConversationInfo conversationInfo = list.get(position);
        return conversationInfo.getChatType();
    }

    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    /**
     * Picks the audio URL by chatType: reply for types 0 and 1, feedback for 2, srcUrl for 3. A
     * type outside these leaves it empty. It then wires the click listener and records the top
     * rows.
     */
    private void handlerMessage(RelativeLayout content, ImageView voicePlay, ConversationInfo conversationInfo, int position)
    {
        String playURL = "";
        if (conversationInfo.getChatType() == chat_from_replied || conversationInfo.getChatType() == chat_from_not_reply)
            {
                playURL = conversationInfo.getReply();
            }
        else if (conversationInfo.getChatType() == chat_from_mine)
            {
                playURL = conversationInfo.getFeedback();
            }
        else if (conversationInfo.getChatType() == chat_from_resource)
            {

                playURL = conversationInfo.getSrcUrl();
            }
        if (conversationInfo.getChatType() == chat_from_resource)
            {
                if (conversationInfo.getClassScriptTypeId() == 102)
                    {
                        // A resource row whose type is not 102 has its listener cleared, so a
                        // recycled view does not keep a listener from an earlier row.
                        content.setOnClickListener(new VoicePlayClickListener(voicePlay, context, conversationInfo.getChatType(), playURL, position, list));
                    }
                else
                    {
                        content.setOnClickListener(null);
                    }
            }
        else
            {

                content.setOnClickListener(new VoicePlayClickListener(voicePlay, context, conversationInfo.getChatType(), playURL, position, list));
            }
        // Example: if row 0 is a resource row and row 1 is unanswered, row 0 sets topVoicePlayAll
        // and the top fields, then row 1 sets topVoicePlayLeft and overwrites the top fields with
        // its own type, URL and position 1.
        if (!isHaveTopAll)
            {
                topVoicePlayAll = voicePlay;
                topChatType = conversationInfo.getChatType();
                topPlayURL = playURL;
                ConversationInfo conversationInfo1 = list.get(position);
                topPosition = position;
                topList = list;
                isHaveTopAll = true;
            }
        if (conversationInfo.getChatType() == chat_from_replied || conversationInfo.getChatType() == chat_from_not_reply)
            {
                if (!isHaveTopLeft)
                    {
                        topVoicePlayLeft = voicePlay;
                        topChatType = conversationInfo.getChatType();
                        topPlayURL = playURL;
                        ConversationInfo conversationInfo1 = list.get(position);
                        topPosition = position;
                        topList = list;
                        isHaveTopLeft = true;
                    }
            }
    }


    /**
     * Holder for replied student rows (type 0).
     */
    class ViewHolderLeftReplied
    {
        CircleView icon;
        TextView userName;
        ImageView voicePlay;
        TextView time;
        RelativeLayout content;

    }

    /**
     * Holder for unanswered student rows (type 1). It adds the reply button.
     */
    class ViewHolderLeftNotReply
    {
        CircleView icon;
        TextView userName;
        ImageView voicePlay;
        TextView time;
        TextView reply;
        RelativeLayout content;

    }

    /**
     * Holder for the viewer's own reply rows (type 2).
     */
    class ViewHolderRight
    {
        CircleView icon;
        TextView userName;
        ImageView voicePlay;
        TextView time;
        RelativeLayout content;
    }

    /**
     * Holder for resource rows (type 3). It has a type label instead of a name and time.
     */
    class ViewHolderRightText
    {
        CircleView icon;
        TextView type;
        ImageView voicePlay;
        RelativeLayout content;
    }

    /**
     * Implemented by CheckStudentListActivity, which receives the tapped row's index so it can
     * record a reply for that row.
     */
    interface toReply
    {
        void clickPosition(int position);
    }
}
