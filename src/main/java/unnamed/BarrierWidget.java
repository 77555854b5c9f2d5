/*
 * A final subclass of BarrierBase that declares no members of its own.
 */
package unnamed;

public final
class BarrierWidget extends BarrierBase
{
}
