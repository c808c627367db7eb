/*
 * Holds mutable service base URLs, a token-expiry message and a key string that can be reassigned
 * at runtime.
 */
package com.normezo.tianan.api

object UrlConstant {
    //正式地址
    var BASE_URL ="https://h5.insurer.example/tacapp/mobileapp/"
    var BASE_URL_IMG: String ="https://h5.insurer.example/"
    var BASE_URL2: String =""
    var MSG = "token已失效"
    var PUBKEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAM1xhOWaThSMpfxFsjV5YaWOFHt+6RvS+zH2Pa47VVr8PkZYnRaaKKy2MYBuEh7mZfM/R1dUXTgu0gp6VTNeNQkCAwEAAQ=="
}
