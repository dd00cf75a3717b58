// Stand-in for the speed-dating participant of the app's SignalR module (com.signalR, an internal
// module that the first commit lacks and no registry serves): the fields its list adapter shows.
package com.signalR

data class SpeedDatingUsersItemData(
    var nickname: String? = null,
    var headportrait: String? = null,
    var roomtype: String? = null,
    var jobs: String? = null,
    var age: Int = 0,
    var height: Int = 0,
    var cityName: String? = null,
)
