/*
 * Describes a manual as a three-level tree: the manual holds categories, each category holds
 * documents, and each document holds its attachments with their URLs; every field is non-null.
 */
package com.brivemex.sdk.api.services.accessautomation.response

data class ManualDTO(
    val id: String,
    val name: String,
    val categories: List<ManualCategoryDTO>
) {
    data class ManualCategoryDTO(
        val id: String,
        val name: String,
        val documents: List<DocumentDTO>
    )

    data class DocumentDTO(
        val id: String,
        val name: String,
        val thumb: String,
        val attachmentList: List<AttachmentDTO>
    )

    data class AttachmentDTO(
        val id: String,
        val name: String,
        val attachmentUrl: String
    )
}
