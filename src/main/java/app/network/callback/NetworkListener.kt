package app.network.callback

/**
 * This is the network listener interface to listen their network status
 */
interface NetworkListener {
    /**
     * @param online If network is connected or not
     */
    fun onConnectivityChanged(online: Boolean)

    /**
     * @param networkType To notify network type changes to observer
     *                    0 = none, 1 = slower mobile, 2 = wifi, 3 = faster mobile
     */
    fun onNetworkTypeChanged(networkType: Int)
}
