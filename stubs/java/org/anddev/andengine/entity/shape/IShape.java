// Stand-in for the old GLES1 AndEngine, which no registry serves: what modifiers change on a shape.
package org.anddev.andengine.entity.shape;

public interface IShape {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	void setScale(float pScale);
	void setAlpha(float pAlpha);
}
