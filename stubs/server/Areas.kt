// Part of the API server replacement (stubs/server): the one place where each area's endpoints are
// registered. A later area adds its file (e.g. MineEndpoints.kt) and one line here.
package server

object Areas {
    fun register(server: ApiServer) {
        CommonEndpoints.register(server)
        LoginEndpoints.register(server)
        HomeEndpoints.register(server)
        MessageEndpoints.register(server)
        DynamicEndpoints.register(server)
        CallEndpoints.register(server)
        MineEndpoints.register(server)
    }
}
