/*
 * Key function that yields null for any item, whatever its value.
 */
package com.quarora.app.presentation.main

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
