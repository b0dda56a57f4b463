package com.vallavo.enums

/**
 * These are the different types of adapter items
 */
enum class AdapterItemTypes {
    /**
     * Order sets ordinals; append new types to keep existing ordinals.
     */
    TYPE_ITEM,
    TYPE_AD,
    TYPE_PROMO,
    TYPE_CATEGORY,
    TYPE_FEATURED,
    TYPE_SINGLE,
    TYPE_MULTIPLE,
    TYPE_POPULAR,
    TYPE_PROGRESS,
    TYPE_RATE,
    TYPE_SHARE,
    TYPE_INSTA,
    TYPE_PREMIUM
}
