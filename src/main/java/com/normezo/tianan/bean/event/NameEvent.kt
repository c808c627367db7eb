/*
 * Carries no data; as a plain class, two instances are equal only if they are the same object.
 */
package com.normezo.tianan.bean.event

class NameEvent
