/*
 * Lists three fixed period lengths: two weeks, one month, two months.
 */
package com.obtavio.actitime.entities

enum class CompletionPeriod {
    TWO_WEEKS, ONE_MONTH, TWO_MONTHS
}
