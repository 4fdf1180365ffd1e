/*
 * Property subtype that adds no members of its own.
 */
package com.zenroro.db.table;

public class Id extends Property {

}
