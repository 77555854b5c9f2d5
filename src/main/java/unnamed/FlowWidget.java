/*
 * A final subclass of FlowBase that declares no fields or methods of its own.
 */
package unnamed;

public final
class FlowWidget extends FlowBase
{
}
