// Stand-in of a Minecraft server's block, not the real one: a material and an axis.
package standin;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Orientable;

/** A block's data is a detached block of its own, so a change to it reaches the block only through setBlockData. */
public class StandInBlock implements Block, Orientable {
    private Material type = Material.AIR;
    private Axis axis = Axis.Y;

    void set(Material type, Axis axis) {
        this.type = type;
        this.axis = axis;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public BlockData getBlockData() {
        StandInBlock data = new StandInBlock();
        data.set(type, axis);
        return data;
    }

    @Override
    public void setBlockData(BlockData data) {
        axis = ((Orientable) data).getAxis();
    }

    /** A snapshot of the block now; update puts it back. */
    @Override
    public BlockState getState() {
        Material snapshotType = type;
        Axis snapshotAxis = axis;
        return force -> {
            set(snapshotType, snapshotAxis);
            return true;
        };
    }

    @Override
    public Axis getAxis() {
        return axis;
    }

    @Override
    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    @Override
    public String toString() {
        return type == Material.AIR ? "AIR" : type + " " + axis;
    }
}
