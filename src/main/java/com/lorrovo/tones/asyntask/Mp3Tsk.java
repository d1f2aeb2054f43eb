/*
 * Abstract subtype of AsyncGenerelTasks that adds no members.
 */
package com.lorrovo.tones.asyntask;

public abstract class Mp3Tsk extends AsyncGenerelTasks {
}
