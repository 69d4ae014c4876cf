/*
 * Gives Gson the generic type CommonFeedbackModelWrapper for parsing feedback JSON.
 */
package com.zenritec.chatui.utils.im

import com.google.gson.reflect.TypeToken

internal class FeedbackTypeToken : TypeToken<CommonFeedbackModelWrapper>()
