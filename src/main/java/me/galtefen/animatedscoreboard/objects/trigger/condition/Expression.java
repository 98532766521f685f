/*
 * Empty class that declares no fields or methods.
 */
package me.galtefen.animatedscoreboard.objects.trigger.condition;

public class Expression {
}
