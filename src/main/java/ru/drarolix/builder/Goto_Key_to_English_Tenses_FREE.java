/*
 * Has no body of its own: the inherited onCreate searches the store for "Key to English Tenses
 * FREE", built from this class name.
 */
package ru.drarolix.builder;

public class Goto_Key_to_English_Tenses_FREE extends Goto_Key_to_English_Tenses {
}
