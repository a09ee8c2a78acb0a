// Stand-in for Baidu's search SDK: a planned driving route, its steps (each with its way points) and length.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

	public static class DrivingStep {
		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	private final List<DrivingStep> steps;
	private final int distance;

	DrivingRouteLine(List<DrivingStep> steps, int distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
