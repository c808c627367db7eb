package com.normezo.tianan

// 这个注解会保存到runtime保留
@Retention(AnnotationRetention.RUNTIME)
annotation class Poko
