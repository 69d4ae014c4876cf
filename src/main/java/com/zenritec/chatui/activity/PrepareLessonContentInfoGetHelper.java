package com.zenritec.chatui.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析备课指令content里带的信息。
 * 播放/跟读类(202/212/301)的content形如 "0,2,5[10]<100>"：逗号分隔的句子序号，
 * "[" + 是否重播 + 是否评分 + "]"，"<" + 语速 + ">"；
 * 语音回复类(207)的content形如 "句子[01]"。
 */
public class PrepareLessonContentInfoGetHelper {

    private static final int DEFAULT_SPEED = 100;

    /**
     * 取出句子序号，去掉[..]和<..>后按逗号分开，例如 "0,2,5[10]<100>" 得到 [0, 2, 5]
     */
    public List<Integer> parseToIndexList(String content) {
        List<Integer> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        String record = content.replaceAll("(\\[.*\\])", "").replaceAll("<.*>", "").trim();
        if (record.isEmpty()) {
            return list;
        }
        for (String t : record.split(",")) {
            list.add(Integer.valueOf(t.trim()));
        }
        return list;
    }

    /**
     * 最后一个[..]的第一位为1时重播
     */
    public boolean isReplay(String content) {
        String flags = getFlags(content);
        return flags != null && flags.length() >= 1 && flags.charAt(0) == '1';
    }

    /**
     * 最后一个[..]的第二位为1时评分
     */
    public boolean isScore(String content) {
        String flags = getFlags(content);
        return flags != null && flags.length() >= 2 && flags.charAt(1) == '1';
    }

    /**
     * <..>里的语速，没有时为100
     */
    public int getSpeedSetting(String content) {
        if (content == null) {
            return DEFAULT_SPEED;
        }
        Matcher matcher = Pattern.compile("(?<=<)(.+?)(?=>)").matcher(content);
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_SPEED;
    }

    /**
     * 去掉末尾的[..]标记，例如 "hello[01]" 得到 "hello"
     */
    public String parseToSentence(String content) {
        if (content == null) {
            return null;
        }
        int index = content.lastIndexOf("[");
        if (index >= 0 && content.endsWith("]")) {
            return content.substring(0, index);
        }
        return content;
    }

    //最后一个[..]里的标记位
    private String getFlags(String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("(?<=\\[)(.+?)(?=\\])").matcher(content);
        String flags = null;
        while (matcher.find()) {
            flags = matcher.group();
        }
        return flags;
    }
}
