/*
 * Subclasses EnhService without adding or overriding any behaviour.
 */
package com.telvario.shuxinqingsu.service

import com.sdk.plus.EnhService

class MyWakedService : EnhService()
