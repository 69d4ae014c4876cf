/*
 * Audio track record serving three interfaces at once: the global player's music bean, search
 * result data and the audio-play model. Their getters map onto the same few fields. Each
 * constructor fills a different subset of fields and leaves the rest null. channelId, epalId and
 * tag change only through direct assignment or setTag.
 */
package com.zenritec.chatui.model;

import com.zenritec.chatui.R;
import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.velnoro.search.multiholder.model.CommonData;

import org.jetbrains.annotations.NotNull;

public class MusicBean implements CommonMusicBean, CommonData, AudioModel {

	public String musicPath;
	public String musicName;
	public String albumn;
	public String id;


	public String isbn;
	public String seriesName;

	/**
	 * An arbitrary object attached by callers. No method in this class reads it.
	 */
	private Object tag;

	public String channelId;

	public boolean isFromVChannel = false;
	public String epalId;

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * Sets only the path, so name, id, album, isbn and series stay null.
	 */
	public MusicBean(String musicPath) {
		this.musicPath = musicPath;
	}

	public MusicBean(String musicName, String musicPath) {
		this.musicName = musicName;
		this.musicPath = musicPath;
	}

	public MusicBean(String musicName, String musicPath, String albumn) {
		this.musicName = musicName;
		this.musicPath = musicPath;
		this.albumn = albumn;
	}

	public MusicBean(String id, String musicName, String musicPath,
			String albumn) {
		this.id = id;
		this.musicName = musicName;
		this.musicPath = musicPath;
		this.albumn = albumn;
	}

	public MusicBean(String id, String musicName, String musicPath, String albumn,
					 String isbn, String seriesName) {
		this.id = id;
		this.musicName = musicName;
		this.musicPath = musicPath;
		this.albumn = albumn;
		this.isbn = isbn;
		this.seriesName = seriesName;
	}



	/**
	 * The only constructor that sets isFromVChannel. All the others leave it false.
	 */
	public MusicBean(String id,String musicName, String musicPath, String albumn,boolean isFromVChannel) {
		super();
		this.id = id;
		this.musicName = musicName;
		this.musicPath = musicPath;
		this.albumn = albumn;
		this.isFromVChannel = isFromVChannel;
	}

	/**
	 * musicPath serves as the play URL here and also as uniqueLabel and fileUri. Two beans with
	 * the same path therefore report the same label.
	 */
	@Override
	public String getMusicUrl() {
		return musicPath;
	}

	@Override
	public String getMusicAlbum() {
		return albumn;
	}

	@Override
	public String getMusicName() {
		return musicName;
	}

	@Override
	public String getMusicId() {
		return id;
	}

	@Override
	public String getSeriesName() {
		return seriesName;
	}

	@Override
	public String getIsbn() {
		return isbn;
	}

	/**
	 * Always true, so play records are requested for every bean of this class.
	 */
	@Override
	public boolean shouldGeneratePlayRecord() {
		return true;
	}

	/**
	 * Returns the layout resource for a searched-volume item as the type value.
	 */
	public int getType() {
		return R.layout.item_searched_volume;
	}

	/**
	 * A fixed label, the same for every instance.
	 */
	@Override
	public String getTagName() {
		return "音频";
	}

	/**
	 * Cover and album both read the albumn field.
	 */
	@Override
	public @NotNull String getCover()  {
		return albumn;
	}

	public @NotNull String getAudioName() {
		return musicName;
	}

	@Override
	public @NotNull String uniqueLabel() {
		return musicPath;
	}

	@Override
	public @NotNull String fileUri() {
		return musicPath;
	}
}
