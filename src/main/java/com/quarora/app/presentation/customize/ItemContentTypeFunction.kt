/*
 * Turns a per-item content-type function into one taking a list index; it reads items[index].
 */
package com.quarora.app.presentation.customize

import com.quarora.app.presentation.main.AppSelectorItem

private class ItemContentTypeFunction(
    private val contentType: (AppSelectorItem) -> Any?,
    private val items: List<AppSelectorItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
