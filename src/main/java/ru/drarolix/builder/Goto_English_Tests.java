/*
 * Has no body of its own: the inherited onCreate searches the store for "English Tests", built
 * from this class name.
 */
package ru.drarolix.builder;

public class Goto_English_Tests extends Goto_Key_to_English_Tenses {
}
