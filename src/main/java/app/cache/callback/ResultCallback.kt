/*
 * Callback that reports a result for a key and whether it came from the network.
 */
package app.cache.callback

interface ResultCallback {

    fun onSuccessCall(key: String, result: String, fromNetwork: Boolean)

}
