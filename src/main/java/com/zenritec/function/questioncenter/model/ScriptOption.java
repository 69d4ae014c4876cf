/*
 * Carries the media parts of a question or answer: text, an audio path, a video path and a list of
 * picture paths.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

import java.util.ArrayList;
import java.util.List;

public class ScriptOption  implements Imprescriptible {
    public String question_content ;
    public String question_audio ;
    public String question_video ;
    /**
     * The list starts empty; the four-argument constructor adds exactly one entry, even when the
     * given picture is null.
     */
    public List<String> question_pic = new ArrayList<>(1);

    public ScriptOption() {
    }

    public ScriptOption(String question_content, String question_audio, String question_video, String question_pic) {
        this.question_content = question_content;
        this.question_audio = question_audio;
        this.question_video = question_video;
        this.question_pic.add(question_pic);
    }
}
