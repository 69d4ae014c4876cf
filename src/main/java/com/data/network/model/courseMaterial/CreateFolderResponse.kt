/*
 * Declares a response type with no properties, so it carries no data.
 */
package com.data.network.model.courseMaterial

class CreateFolderResponse
