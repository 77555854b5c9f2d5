/*
 * An interface that extends Listener.Callback and adds no methods of its own.
 */
package unnamed;

public
interface SolverListener extends Listener.Callback
{
}
