/*
 * Declares a response type with no properties or body, so it carries no data.
 */
package com.data.network.model

class TextBookResponse
