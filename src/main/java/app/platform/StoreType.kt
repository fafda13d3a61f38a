/*
 * Enumerates four store targets; each constant's ordinal follows declaration order.
 */
package app.platform

enum class StoreType { Google, Huawei, Amazon, ChinaLanding }
