/*
 * A fixed set of three bonus kinds, ordered as declared.
 */
package com.obnenor.unicorn.campaigns.model

enum class BonusType {
    BUCKET, BOMB, NO_ADS
}
