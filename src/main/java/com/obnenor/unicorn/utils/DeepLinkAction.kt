/*
 * A closed set of deep-link targets, so a when over DeepLinkAction can be exhaustive; each case
 * carries only its own identifier.
 */
package com.obnenor.unicorn.utils

sealed class DeepLinkAction {

    data class OpenPicById(val pictureId: Long) : DeepLinkAction()
    data class MakeVisiblePicByServerId(val serverIds: List<String>) : DeepLinkAction()
    data class OpenCategory(val categoryName: String) : DeepLinkAction()
    data class OpenGameByCode(val gameCode: String) : DeepLinkAction()
}
