/*
 * Acts as a content-type function that returns null for every value.
 */
package com.quarora.app.presentation.customize

private object NullItemContentType : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
