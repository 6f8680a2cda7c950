// Stands in for StochKit's drivers, driversingle and driverensemble, which no registry serves.
// Built by the Makefile with the model.h that bellario.xpp.SBMLToStochKitTranslator writes, it
// takes the arguments the launchers give:
//   output stepsize-selector single-step store-state absolute-tolerance relative-tolerance
//   initial-stepsize epsilon progress-interval step-control final-time [simulation-times]
// and simulates the model with Gillespie's direct method (exact SSA) from time 0 to the final
// time. The solver names, tolerances, stepsizes, epsilon and step control are accepted but not
// used: every run is an exact SSA. The state is written at progress-interval + 1 evenly spaced
// times, one line each: the time, then each species' population. driverensemble (built with
// -DENSEMBLE) runs the simulation simulation-times times and writes the mean of the runs.

#include <cmath>
#include <cstdio>
#include <cstdlib>
#include <random>
#include <vector>

#include "model.h"

#ifdef ENSEMBLE
static const int ARGUMENTS = 13;
#else
static const int ARGUMENTS = 12;
#endif

int main(int argc, char **argv) {
	if (argc < ARGUMENTS) {
		fprintf(stderr, "usage: %s output stepsize-selector single-step store-state absolute-tolerance relative-tolerance initial-stepsize epsilon progress-interval step-control final-time%s\n", argv[0], (ARGUMENTS == 13) ? " simulation-times" : "");
		return 1;
	}
	int intervals = atoi(argv[9]);
	if (intervals < 1) intervals = 1;
	double finalTime = atof(argv[11]);
	int runs = (ARGUMENTS == 13) ? atoi(argv[12]) : 1;
	if (runs < 1) runs = 1;

	std::mt19937_64 generator(std::random_device{}());
	std::uniform_real_distribution<double> uniform(0.0, 1.0);
	std::vector<double> sum((intervals + 1) * SPECIES, 0.0);
	double a[REACTIONS + 1];
	double x[SPECIES + 1];
	for (int run = 0; run < runs; run++) {
		for (int i = 0; i < SPECIES; i++) x[i] = x0[i];
		double t = 0;
		int k = 0;
		while (k <= intervals) {
			double total = 0;
			for (int r = 0; r < REACTIONS; r++) {
				a[r] = propensity(r, x, t);
				total += a[r];
			}
			// the time of the next reaction; the state holds until then
			double next = (total > 0) ? t - std::log(1.0 - uniform(generator)) / total : INFINITY;
			for (; k <= intervals && k * finalTime / intervals < next; k++) {
				for (int i = 0; i < SPECIES; i++) sum[k * SPECIES + i] += x[i];
			}
			if (k > intervals) break;
			double pick = uniform(generator) * total;
			int r = 0;
			while (r < REACTIONS - 1 && pick >= a[r]) pick -= a[r++];
			for (int i = 0; i < SPECIES; i++) x[i] += stoichiometry[r][i];
			t = next;
		}
	}

	FILE *out = fopen(argv[1], "w");
	if (out == NULL) {
		perror(argv[1]);
		return 1;
	}
	for (int k = 0; k <= intervals; k++) {
		fprintf(out, "%.10g", k * finalTime / intervals);
		for (int i = 0; i < SPECIES; i++) fprintf(out, " %.10g", sum[k * SPECIES + i] / runs);
		fprintf(out, "\n");
	}
	fclose(out);
	return 0;
}
