/*
 * Has no body of its own: the inherited onCreate searches the store for "English Sentence Builder
 * FREE", built from this class name.
 */
package ru.drarolix.builder;

public class Goto_English_Sentence_Builder_FREE extends Goto_Key_to_English_Tenses {
}
