/*
 * Declares an empty class with no members, so its instances carry no data.
 */
package hzy.app.networklibrary.util

class RefreshLocation2
