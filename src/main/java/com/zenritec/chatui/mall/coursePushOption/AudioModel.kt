/*
 * Makes an audio item both Serializable and a media file model.
 */
package com.zenritec.chatui.mall.coursePushOption

import java.io.Serializable

import mediaplayer.model.MediaFileModel

interface AudioModel:Serializable, MediaFileModel
