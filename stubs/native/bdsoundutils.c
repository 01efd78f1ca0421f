/*
 * Stand-in for the native library "bdsoundutils" that LiveTvApp loads with System.loadLibrary.
 * The app's Java and Kotlin code calls none of its functions, so it is empty: it only has to load.
 */
