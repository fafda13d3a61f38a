/*
 * Empty marker interface giving the view contracts a common supertype.
 */
package com.obnenor.unicorn.contract

interface BaseView
