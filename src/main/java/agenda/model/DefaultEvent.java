/*
 * Subclass of Event that adds no state or behaviour of its own.
 */
package agenda.model;

public class DefaultEvent extends Event
{
}
