/*
 * Builds a one-quad textured mesh: each constructor allocates the buffers, writes the two-triangle
 * indices, sets texture coordinates and size from an atlas, and centers the origin. Vertex
 * positions kept in the vertices array reach the vertex buffer only in onBeforeDraw, and only
 * while dirty is set, so setSize and setNode changes take effect on the next draw.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.BufferUtil;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Textured quad with float and short views of its vertex, texture coordinate and index buffers
 */
public class MeshSprite extends TexturedQuad
{
    /**
     * An array of colors to be applied to the vertices
     */
    protected FloatBuffer colorBuffer = null;

    protected ShortBuffer indexShorts = null;

    protected FloatBuffer unusedBuffer2 = null;
    protected FloatBuffer texCoordFloats = null;

    protected FloatBuffer vertexFloats = null;

    /**
     * Maps the whole texture through TEX_UVS and leaves width and height at zero, so the quad has
     * no size until setSize is called.
     */
    public MeshSprite()
    {
        this.allocateDefaultBuffers();

        this.vertexFloats = BufferUtil.floatView(vertexBuffer);
        this.texCoordFloats = BufferUtil.floatView(texCoordBuffer);
        this.indexShorts = BufferUtil.shortView(indexBuffer);

        this.indexShorts.put(INDICES);
        // Rewinds after put, because put advances the position and GL reads from the current
        // position.
        this.indexShorts.position(0);

        this.texCoordFloats.put(TEX_UVS);
        this.texCoordFloats.position(0);
    }


    public MeshSprite(FruitSpriteSheet sheet, int itemIndex)
    {
        Atlas node = sheet.getAtlas(itemIndex);

        this.allocateDefaultBuffers();

        this.vertexFloats = BufferUtil.floatView(vertexBuffer);
        this.texCoordFloats = BufferUtil.floatView(texCoordBuffer);
        this.indexShorts = BufferUtil.shortView(indexBuffer);

        this.indexShorts.put(INDICES);
        this.indexShorts.position(0);
        
        // setNode fills uvs, so it must run before uvs are copied into the buffer.
        this.setNode(node);

        this.texCoordFloats.put(uvs);
        this.texCoordFloats.position(0);

        setSize(node.width, node.height);

        centerOrigin();
    }

    public MeshSprite(Atlas atlas, int frame)
    {
        this.allocateDefaultBuffers();

        this.vertexFloats = BufferUtil.floatView(vertexBuffer);
        this.texCoordFloats = BufferUtil.floatView(texCoordBuffer);
        this.indexShorts = BufferUtil.shortView(indexBuffer);

        this.indexShorts.put(INDICES);
        this.indexShorts.position(0);

        // copy the frame's texture coordinates from the atlas data
        this.node = atlas;
        // Each frame takes 32 bytes, which is eight floats for four UV pairs, so frame 3 copies
        // bytes 96 to 127. Unlike setNode, this path does not read the atlas UV size.
        this.texCoordBuffer.put(this.node.texCoords, frame * 32, 32);
        this.texCoordBuffer.position(0);

        // The quad is one grid cell: a 512 by 256 atlas with 4 columns and 2 rows gives 128 by
        // 128.
        setSize(atlas.width / atlas.columns, atlas.height / atlas.rows);

        this.centerOrigin();
    }

    public MeshSprite(Atlas atlas)
    {
        this.allocateDefaultBuffers();

        this.vertexFloats = BufferUtil.floatView(vertexBuffer);
        this.texCoordFloats = BufferUtil.floatView(texCoordBuffer);
        this.indexShorts = BufferUtil.shortView(indexBuffer);

        this.indexShorts.put(INDICES);
        this.indexShorts.position(0);

        this.setNode(atlas);

        this.texCoordFloats.put(uvs);
        this.texCoordFloats.position(0);

        setSize(atlas.width, atlas.height);

        centerOrigin();
    }

    public MeshSprite(Atlas node, float w, float h)
    {
        this.allocateDefaultBuffers();

        this.vertexFloats = BufferUtil.floatView(vertexBuffer);
        this.texCoordFloats = BufferUtil.floatView(texCoordBuffer);
        this.indexShorts = BufferUtil.shortView(indexBuffer);

        this.indexShorts.put(INDICES);
        this.indexShorts.position(0);

        this.node = node;

        this.setNode(node);

        this.texCoordFloats.put(uvs);
        this.texCoordFloats.position(0);

        // The size comes from the caller instead of the atlas.
        setSize(w, h);

        centerOrigin();
    }
    
    public void reattach(Atlas info)
    {
        this.node = info;
        
        // Sets dirty, so the new size reaches the vertex buffer on the next draw; texture
        // coordinates are rewritten right here.
        setNode(this.node);
        
        this.texCoordFloats.put(uvs);
        this.texCoordFloats.position(0);

        setSize(this.node.width, this.node.height);
        
        centerOrigin();
    }
    
    @Override
    public void onBeforeDraw()
    {
        if (dirty)
        {
            dirty = false;

            this.vertexFloats.put(vertices);
            this.vertexFloats.position(0);
        }
    }
}
