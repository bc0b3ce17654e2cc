package Transmitter;

import DataStructures.Orientation2D;
import DataStructures.Point3D;

import Receiver.GenericReceiver;

import Table.EMItem;

import java.util.ArrayList;

/**
 * A horizontal or dipping electric bipole centred on its position. The orientation is in degrees:
 * declination is the dip (positive down), inclination the azimuth from the x axis towards y.
 */
public class ElectricBipoleTransmitter extends EMItem implements Comparable<ElectricBipoleTransmitter> {
	Point3D position;
	Orientation2D orientation;
	double length;

	public ElectricBipoleTransmitter(Point3D position, Orientation2D orientation, double length) {
		this.position = position;
		this.orientation = orientation;
		this.length = length;
	}

	public Point3D getPosition() {
		return position;
	}

	public Orientation2D getOrientation() {
		return orientation;
	}

	public double getLength() {
		return length;
	}

	/**
	 * The unit vector along the bipole.
	 */
	public double[] getDirection() {
		double dip = Math.toRadians(orientation.declination);
		double azimuth = Math.toRadians(orientation.inclination);
		return new double[] {Math.cos(dip) * Math.cos(azimuth), Math.cos(dip) * Math.sin(azimuth), -Math.sin(dip)};
	}

	/**
	 * The two ends, position - length/2 and position + length/2 along the bipole.
	 */
	public ArrayList<Point3D> getTransmitterEnds() {
		double[] d = getDirection();
		double h = length / 2.0;
		ArrayList<Point3D> ends = new ArrayList<Point3D>();
		ends.add(new Point3D(position.getX() - h * d[0], position.getY() - h * d[1], position.getZ() - h * d[2]));
		ends.add(new Point3D(position.getX() + h * d[0], position.getY() + h * d[1], position.getZ() + h * d[2]));
		return ends;
	}

	/**
	 * By x, then y, then z.
	 */
	@Override
	public int compareTo(ElectricBipoleTransmitter o) {
		return GenericReceiver.comparePositions(position, o.position);
	}

	@Override
	public String toString() {
		return position.toString();
	}
}
