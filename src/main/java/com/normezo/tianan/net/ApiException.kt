/*
 * Runtime exception that carries an optional numeric code alongside a wrapped cause.
 */
package com.normezo.tianan.net

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))

}
