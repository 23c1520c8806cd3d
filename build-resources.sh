#!/usr/bin/env bash
# Unpacks the Android library aars (classes into target/classes, resources for aapt) and generates R with aapt.
# Usage: build-resources.sh [R output dir] [classes dir]
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target/generated-sources/r}
classes=${2:-target/classes}
mkdir -p target/aar-unpacked "$out" "$classes"
res_args=()
packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 rejects <id name="x"/> in values files
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$classes/.unpacked-$name" ]; then
    unzip -qo "$dir/classes.jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$classes" -x "META-INF/*" 2>/dev/null || true; done
    touch "$classes/.unpacked-$name"
  fi
  # the old support library is there for its classes; its resources repeat androidx core's
  if [[ $name != support-* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F target/resources.ap_ --extra-packages "$extra"
