// Stand-in for Minecraft's CameraType (not the real enum): first person and the two third-person views.
package net.minecraft.client;

public enum CameraType {
	FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

	public boolean isFirstPerson() { return this == FIRST_PERSON; }

	public boolean isMirrored() { return this == THIRD_PERSON_FRONT; }
}
