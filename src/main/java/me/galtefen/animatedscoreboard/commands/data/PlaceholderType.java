/*
 * Describes one kind of placeholder value through four hooks a subclass supplies: a Guava
 * predicate that accepts input, a converter to T, an optional suggestion function and an optional
 * error message. The public methods wrap these hooks with null handling so callers can test,
 * convert, suggest and report without checking each hook.
 */
package me.galtefen.animatedscoreboard.commands.data;

import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import me.galtefen.animatedscoreboard.enums.Messages;

import org.bukkit.command.CommandSender;

public abstract class PlaceholderType<T>
{

    protected abstract Predicate<String> getValidationPredicate();

    public boolean isValid(String test)
    {
        // Null input fails without reaching the predicate.
        return test != null ? this.getValidationPredicate().apply(test) : false;
    }

    protected abstract Function<String, T> getConverter();

    public T convert(String data)
    {
        // Does no validation; callers test isValid first and still handle a null result.
        return this.getConverter().apply(data);
    }

    protected abstract Function<String, List<String>> getTabCompletion();

    public boolean hasTabCompletion() {
        return this.getTabCompletion() != null;
    }

    public List<String> tabComplete(String label) {
        // A type without a suggestion function yields an empty list.
        return hasTabCompletion() ? this.getTabCompletion().apply(label) : Collections.emptyList();
    }

    public abstract Messages getErrorMessage();

    public void sendErrorMessage(CommandSender sender, String... format)
    {
        // format is passed through as placeholder/value pairs, e.g. "%key%", key, "%value%",
        // input.
        if (this.getErrorMessage() != null)
        {
            this.getErrorMessage().send(sender, format);
        }
    }

}
