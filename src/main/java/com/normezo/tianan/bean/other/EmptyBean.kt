/*
 * Declares a class with no fields or methods, carrying no data.
 */
package com.normezo.tianan.bean.other

class EmptyBean {
}
